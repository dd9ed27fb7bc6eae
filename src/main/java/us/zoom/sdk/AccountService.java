/*
 * Declares no methods; AccountServiceImpl implements it with an empty body.
 */
package us.zoom.sdk;

public interface AccountService {
}
