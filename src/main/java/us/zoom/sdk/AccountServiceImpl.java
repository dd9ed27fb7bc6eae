package us.zoom.sdk;

/** The signed-in account's service; the SDK hands it out only while the user is signed in. */
class AccountServiceImpl implements AccountService {
}
