/*
 * Failure kinds that OfferException.fromError turns into user-facing messages.
 */
package com.dorvenia.sadakplay.offers;

enum OfferError
{
	CONNECT_TO_INTERNET, COULD_NOT_MERGE_WITH_REMOTE, COULD_NOT_VALIDATE, COULD_NOT_GET_REFERRAL_CODE, ALREADY_GOT_THIS_OFFER, NOT_VALID;
}
