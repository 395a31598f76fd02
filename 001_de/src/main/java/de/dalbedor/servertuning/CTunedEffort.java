package de.dalbedor.servertuning;

import de.dalbedor.domainmodel.Effort;
import de.dalbedor.domainmodel.Person;
import de.dalbedor.domainmodel.Task;

import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is responsible for minding {@link Effort#getDescription()} and {@link IEffortEx#getPauseDuration()}.
 * Most methods are plain delegates to the wrapped {@link IEffortEx}. {@link #getDescription()} encodes the
 * pause duration into the description, and {@link #setDescription(String)} parses it back out.
 *
 */
final class CTunedEffort implements Effort {
	/** Constant to process the {@link IEffortEx#getDescription()} property. */
	private static final String PAUSE_DURATION_PATTERN_FORMAT = "##PAUSE:%d##%s";
	/** Constant to process the {@link IEffortEx#getDescription()} property. The group contains the {@link IEffortEx#getPauseDuration()}. */
	private static final Pattern PAUSE_DURATION_PATTERN_REGEX = Pattern.compile("^##PAUSE:([0-9]+)##");
	/** The {@link IEffortEx} to be delegated to. */
	private final IEffortEx mf_oRealEffort;
	
	/**
	 * Create a new {@link CTunedEffort}.
	 * @param p_oRealEffort The inner {@link IEffortEx} to be enwrapped in this {@link CTunedEffort}.
	 */
	public CTunedEffort(IEffortEx p_oRealEffort) {
		// All state lives in the wrapped effort; this wrapper only translates the description.
		mf_oRealEffort = p_oRealEffort;
	}
	
	/**
	 * @return the inner {@link IEffortEx}.
	 */
	public IEffortEx getInnerEffort() {
		return mf_oRealEffort;
	}
	
	@Override
	public Calendar getBegin() {
		return mf_oRealEffort.getBegin();
	}

	@Override
	public int getCategory() {
		return mf_oRealEffort.getCategory();
	}

	/**
	 * This implementation of {@link #getDescription()} combines the nested {@link IEffortEx#getPauseDuration()}
	 * and {@link IEffortEx#getDescription()} into one encoded description.
	 * @return an empty string if there is neither a pause nor a description, otherwise the description
	 * prefixed with the encoded pause duration.
	 */
	@Override
	public String getDescription() {
		// Only a pause of 0 with an exactly empty description yields an empty string. Example:
		// pause 15 and "Meeting" give "##PAUSE:15##Meeting", and pause 0 with "Note" gives
		// "##PAUSE:0##Note". A null description is formatted as "null".
		if (mf_oRealEffort.getPauseDuration() == 0 && "".equals(mf_oRealEffort.getDescription())) {
			return "";
		} else {
			return String.format(PAUSE_DURATION_PATTERN_FORMAT, mf_oRealEffort.getPauseDuration(), mf_oRealEffort.getDescription());
		}
	}

	@Override
	public int getDuration() {
		return mf_oRealEffort.getDuration();
	}

	@Override
	public Person getPerson() {
		return mf_oRealEffort.getPerson();
	}

	@Override
	public Task getTask() {
		return mf_oRealEffort.getTask();
	}

	@Override
	public void setBegin(Calendar p_oBegin) {
		mf_oRealEffort.setBegin(p_oBegin);
	}

	@Override
	public void setCategory(int p_iCategory) {
		mf_oRealEffort.setCategory(p_iCategory);
	}

	/**
	 * This implementation of {@link #setDescription(String)} looks for the message code encoding the
	 * {@link IEffortEx#getPauseDuration()} at the start of the description.
	 * If found, it is extracted and stored as the {@link IEffortEx#getPauseDuration()}, the stripped description
	 * is then in turn used to set the nested {@link IEffortEx#getDescription()}.
	 * @param p_strDescription The input description to be mangled to extract the {@link IEffortEx#getPauseDuration()} from it, if present.
	 */
	@Override
	public void setDescription(String p_strDescription) {
		// Pattern.matcher rejects null, so the description must not be null. Without a leading
		// marker the text is stored unchanged and the pause keeps its value.
		Matcher oMatcher = PAUSE_DURATION_PATTERN_REGEX.matcher(p_strDescription);
		if (oMatcher.lookingAt() && oMatcher.groupCount() == 1) {
			// The pattern accepts digits only, so a negative pause written by getDescription stays
			// in the text. A number above Integer.MAX_VALUE throws NumberFormatException. Example:
			// "##PAUSE:15##Meeting" sets pause 15 and description "Meeting".
			mf_oRealEffort.setPauseDuration(Integer.parseInt(oMatcher.group(1)));
			p_strDescription = p_strDescription.substring(oMatcher.group().length());
		}
		mf_oRealEffort.setDescription(p_strDescription);
	}

	@Override
	public void setDuration(int p_iDuration) {
		mf_oRealEffort.setDuration(p_iDuration);
	}

	@Override
	public void setPerson(Person p_oPerson) {
		mf_oRealEffort.setPerson(p_oPerson);
	}

	@Override
	public void setTask(Task p_oTask) {
		mf_oRealEffort.setTask(p_oTask);
	}
	@Override
	public String getID() {
		return mf_oRealEffort.getID();
	}

	@Override
	public void setID(String p_strID) {
		mf_oRealEffort.setID(p_strID);
	}
}
