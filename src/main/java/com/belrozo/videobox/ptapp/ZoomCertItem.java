package com.belrozo.videobox.ptapp;

import java.io.Serializable;

/**
 * The certificate a server presented, as the engine reports it for the user to verify.
 */
public class ZoomCertItem implements Serializable {
	/**
	 * Fixed, so serialized items still read back after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	public String dns_name_ = null;
	public String issuer_ = null;
	public String serial_number_ = null;
	public String finger_print_ = null;
}
