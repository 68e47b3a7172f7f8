/*
 * Offer failures are carried as a checked exception whose message is picked from an OfferError
 * code by the static fromError factory.
 */
package com.dorvenia.sadakplay.offers;

class OfferException extends Exception
{

	OfferException(String message)
	{
		super(message);
	}

	/**
	 * Maps each OfferError to a fixed text. A null error throws NullPointerException at the
	 * switch.
	 */
	public static OfferException fromError(OfferError error)
	{
		String message;
		switch (error)
		{
			case CONNECT_TO_INTERNET:
				message = "Connect to internet";
				break;
			case NOT_VALID:
				message = "Operation not valid";
				break;
			case ALREADY_GOT_THIS_OFFER:
				message = "Already got this offer.";
				break;
			case COULD_NOT_GET_REFERRAL_CODE:
				message = "Could not fetch referral code";
				break;
			case COULD_NOT_MERGE_WITH_REMOTE:
				message = "Couldn't merge with remote";
				break;
			case COULD_NOT_VALIDATE:
				message = "Couldn't validate";
				break;
			// Reached only by a constant without its own case; it reuses the NOT_VALID text.
			default:
				message = "Operation not valid";
				break;
		}
		return new OfferException(message);
	}
}
