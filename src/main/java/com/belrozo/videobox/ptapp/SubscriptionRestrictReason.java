/*
 * Integer codes 424 through 428 giving why a subscription is restricted, from who restricted it to
 * an unknown email or too many retries.
 */
package com.belrozo.videobox.ptapp;

public interface SubscriptionRestrictReason {
  int SubscriptionRestrictReason_ByMe = 424;
  int SubscriptionRestrictReason_ByOther = 425;
  int SubscriptionRestrictReason_ByIB = 426;
  int SubscriptionRestrictReason_EmailNotFound = 427;
  int SubscriptionRestrictReason_RetryTimeExceed = 428;
}
