/*
 * Serializable pair holding a pending request id and a ZoomCertItem, both set by the constructor
 * and publicly mutable.
 */
package com.belrozo.videobox.ptapp;

import java.io.Serializable;

public class VerifyCertEvent implements Serializable {
	
	private static final long serialVersionUID = 1L;
	
	public VerifyCertEvent(String requestId, ZoomCertItem item){
		pending_requestid_ = requestId;
		cert_item_ = item;
	}
	
	public String pending_requestid_ = null;
	public ZoomCertItem cert_item_ = null;
}
