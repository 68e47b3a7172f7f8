/*
 * Single shared repository that queries the Parse personality tables and converts Personalities
 * rows into Personality objects for a ContentRepository, which must be set through
 * setContentManager before loadPersonalities finds rows. The two find methods return null when a
 * query fails; loadPersonalities returns an empty list instead and can save on a background
 * thread.
 */
package com.dorvenia.sadakplay.model.parse;

import com.dorvenia.sadakplay.data.content.Personality;
import com.dorvenia.sadakplay.data.parse.Personalities;
import com.dorvenia.sadakplay.data.parse.PersonalityList;
import com.dorvenia.sadakplay.model.ContentRepository;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;
import com.parse.ParseException;
import com.parse.ParseQuery;

import java.util.ArrayList;
import java.util.List;

public class PersonalityRepository {

	private static final Logger LOG = LoggerFactory
			.getLogger(PersonalityRepository.class);
	/**
	 * Created eagerly when the class loads; the private constructor keeps it the only instance.
	 */
	private static final PersonalityRepository instance = new PersonalityRepository();
	ContentRepository contentManager = null;

	private PersonalityRepository() {

	}

	public static PersonalityRepository getInstance() {
		return instance;
	}

	public void setContentManager(ContentRepository contentManager) {
		this.contentManager = contentManager;
	}

	/**
	 * Query the Parse PersonalityList entries with the given PID, in ORDER of
	 * the "order" field.
	 * 
	 * */
	public List<PersonalityList> findLinksByPid(String pid) {
		List<PersonalityList> result = null;
		ParseQuery<PersonalityList> query = ParseQuery
				.getQuery(PersonalityList.class);
		query.whereEqualTo("pid", pid);
		query.orderByAscending("order");
		try {
			// A failed query prints a stack trace and leaves result null, so callers must handle
			// null.
			result = query.find();
		} catch (ParseException e) {
			e.printStackTrace();

		}

		return result;
	}

	/**
	 * Query Parse Personalities table to fetch the Personalities with given
	 * PIDs
	 * 
	 * ***/
	public List<Personalities> findPersonalities(List<String> pids) {
		List<Personalities> result = null;
		ParseQuery<Personalities> query = ParseQuery
				.getQuery(Personalities.class);
		query.whereContainedIn("pid", pids);
		try {
			// As in findLinksByPid, a failure leaves the result null; no ordering is requested
			// here.
			result = query.find();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * 
	 * Query Parse Personalities table to fetch the Personalities with given
	 * PIDs
	 * 
	 * **/
	public List<Personality> loadPersonalities(List<String> pids, boolean persist) {
		List<Personality> personalities = new ArrayList<Personality>();
		ParseQuery<Personalities> query = ParseQuery
				.getQuery(Personalities.class);
		query.whereContainedIn("pid", pids);
		try {
			List<Personalities> result = query.find();
			// An empty result returns an empty list and saves nothing; a query error also returns
			// the empty list, because conversion runs only after a successful find.
			if (result != null && result.size() != 0) {
				convertAndDeliver(result, personalities, persist);
			} else {
				personalities = new ArrayList<Personality>();
			}
		} catch (ParseException e) {
			LOG.error("PERSONALITY " + e);
			e.printStackTrace();
		}
		return personalities;
	}

	/**
	 * Convert List<Personalities> to List<Personality> and hand them to the
	 * content manager, on a new thread if persist is set.
	 */

	private void convertAndDeliver(List<Personalities> result, List<Personality> personalities, boolean persist) {

		// Each row maps field by field to one Personality, keeping the query's order.
		for (Personalities p : result) {

			Personality vo = new Personality(p.getPid(), p.getName(),
					p.getLanguages(), p.getFacets(), p.getDob(), p.getGender(),
					p.getDescription(), p.isActive());
			personalities.add(vo);

		}

		// The background thread holds the same list that loadPersonalities returns, so the caller
		// may get it while saving is still running; with persist false the save finishes before
		// the method returns.
		if (persist) {
			Thread syncThread = new Thread(new PersonalitySyncRunnable(this, personalities));
			syncThread.start();
		} else
			contentManager.savePersonalities(personalities);
	}

}
