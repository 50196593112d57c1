/*
 * Keeps demo emails in a Room database: each email is one row holding its full JSON plus a few
 * columns used for searching, and a second table maps email IDs to recipient addresses. saveEmails
 * turns detailed email objects into rows, writes them, and then brings each email's recipient rows
 * into line with its current recipients. searchEmails builds SQL from a time range and filter
 * criteria, turns the matching rows' JSON back into detailed objects, and then applies tag and
 * action filters in memory, because those values exist only inside the JSON. The address lookups
 * search sender and recipient addresses together.
 */
package app.database;

import android.util.Pair;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.room.Update;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.zallenia.zallenia.base.AppServices;
import com.zallenia.zallenia.models.json.emails.EmailDetailedInfo;
import com.zallenia.zallenia.models.json.emails.EmailInfo;
import com.zallenia.zallenia.models.json.emails.EmailRecipientInfo;
import com.zallenia.zallenia.models.json.emails.EmailSearchQueryRequest;
import com.zallenia.zallenia.utilities.ValueHolder;

import util.ArrayUtils;

import email.DemoEmail;
import email.EmailRecipient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

public class DemoEmailRepository {

	private EmailDao dao;

	public DemoEmailRepository(EmailDao dao) {
		this.dao = dao;
	}

	@Dao
	public interface EmailDao {

		/**
		 * The SQL comes from the builders below, so the raw-query methods receive the finished
		 * statement with positional arguments.
		 */
		@RawQuery
		List<String> queryAddresses(SupportSQLiteQuery cursor);

		@RawQuery
		List<DemoEmail> queryEmails(SupportSQLiteQuery cursor);

		@Query("SELECT * FROM demoEmails WHERE emailID = :emailID")
		DemoEmail findEmailById(String emailID);

		/**
		 * IGNORE leaves existing rows untouched, so saveEmails follows this with updateEmails to
		 * write new values into rows that already existed.
		 */
		@Insert(onConflict = OnConflictStrategy.IGNORE)
		void insertEmails(DemoEmail...emails);

		@Update
		void updateEmails(DemoEmail...emails);

		@Insert(onConflict = OnConflictStrategy.IGNORE)
		void insertRecipients(EmailRecipient...recipients);

		/**
		 * Room expands the varargs into the IN list, so only this email's recipient rows whose
		 * addresses are not in the given list are removed.
		 */
		@Query("DELETE FROM demoEmailRecipientMap WHERE emailID=:emailID and recipientAddress not in (:recipientAddressesToKeep)")
		void deleteRecipientsExcept(String emailID, String...recipientAddressesToKeep);

	}

	private static String extractDomain(String address) {
		String[] split = address.split(Pattern.quote("@"));
		if (split.length > 1) {
			return split[1];
		} else {
			return split[0];
		}
	}

	/**
	 * Matches the term anywhere after an @ and reduces each hit to its domain. The limit of 10
	 * applies to addresses before the reduction, so ten addresses on one domain give a single
	 * result.
	 */
	public List<String> searchAddresses(String term) {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT distinct address FROM ");
		builder.append("(");
		builder.append("select recipientAddress as address from demoEmailRecipientMap where recipientAddress like ? ");
		builder.append("union ");
		builder.append("select senderAddress as address from demoEmails where senderAddress like ?");
		builder.append(") limit 10");
		List<Object> params = new ArrayList<>();
		params.add("%@" + term + "%");
		params.add("%@" + term + "%");

		return dao.queryAddresses(new SimpleSQLiteQuery(builder.toString(), params.toArray()))
				.stream()
				.map(a -> extractDomain(a))
				.distinct()
				.collect(Collectors.toList());
	}

	public List<String> autocompleteAddresses(String term) {
		StringBuilder builder = new StringBuilder();
		builder.append("SELECT distinct address FROM ");
		builder.append("(");
		builder.append("select recipientAddress as address from demoEmailRecipientMap where recipientAddress like ? ");
		builder.append("union ");
		builder.append("select senderAddress as address from demoEmails where senderAddress like ?");
		builder.append(") limit 10");
		List<Object> params = new ArrayList<>();
		params.add(term + "%");
		params.add(term + "%");

		return dao.queryAddresses(new SimpleSQLiteQuery(builder.toString(), params.toArray()));
	}

	/**
	 * Returns null when no row has this ID. Otherwise the stored JSON is parsed, so no extra
	 * columns are read.
	 */
	public EmailDetailedInfo getEmailDetails(String emailID) {
		DemoEmail demoEmail = dao.findEmailById(emailID);
		if (demoEmail == null) {
			return null;
		}
		return AppServices.getGson().fromJson(demoEmail.getJson(), EmailDetailedInfo.class);
	}

	/**
	 * Adds one " and ..." clause per criterion, pushing its argument onto params in the same order
	 * as the ? placeholders. action_taken and tag_intent add no SQL; they are only recorded for
	 * matchesFilters. Criteria whose value is null or empty are skipped, except the attachment and
	 * link flags, which ignore the value. Unknown IDs add nothing.
	 */
	private static void appendCriteria(ValueHolder<String> actionTaken, ValueHolder<String> tagIntent, StringBuilder builder, List<Object> params, EmailSearchQueryRequest.QueryCriteria.APIFilterCriteria apiFilterCriteria) {
		String criteriaID = apiFilterCriteria.getApiFilterID();
		String criteriaValue = apiFilterCriteria.getValue();

		Map<String, String> simpleCriteriaMap = new HashMap<>();
		simpleCriteriaMap.put("trans_q_direction", "direction");
		simpleCriteriaMap.put("trans_q_envelope_sender", "senderAddress");
		// Envelope and header sender criteria, both email and domain, all become a substring match
		// on the single senderAddress column.
		simpleCriteriaMap.put("trans_q_envelope_domain", "senderAddress");
		simpleCriteriaMap.put("trans_q_header_from_email", "senderAddress");
		simpleCriteriaMap.put("trans_q_header_from_domain", "senderAddress");
		simpleCriteriaMap.put("subject", "subject");
		simpleCriteriaMap.put("trans_q_header_subject", "subject");

		if (criteriaID.equals("action_taken")) {
			actionTaken.value = criteriaValue;
		}
		if (criteriaID.equals("tag_intent")) {
			tagIntent.value = criteriaValue;
		}
		if (criteriaID.equals("rcpt_q_rcpt_to") || criteriaID.equals("rcpt_q_rcpt_to_domain")) {
			if (criteriaValue == null || criteriaValue.isEmpty()) {
				return;
			}
			builder.append (" and emailID in (select emailID from demoEmailRecipientMap where recipientAddress like ?)");
			params.add("%" + criteriaValue + "%");
		} else if (simpleCriteriaMap.containsKey(criteriaID)) {
			if (criteriaValue == null || criteriaValue.isEmpty()) {
				return;
			}
			builder.append (" and " + simpleCriteriaMap.get(criteriaID) + " like ?");
			params.add("%" + criteriaValue + "%");
		} else if (criteriaID.equals("trans_has_attachments")) {
			builder.append (" and numAttachments > 0");
		} else if (criteriaID.equals("trans_has_links")) {
			builder.append (" and numLinks > 0");
		} else if (criteriaID.equals("trans_n_rcpt")) {
			if (criteriaValue == null || criteriaValue.isEmpty()) {
				return;
			}
			builder.append (" and recipientCount = ?");
			// Integer.parseInt throws on a non-numeric value, and that exception ends the whole
			// search.
			params.add(Integer.parseInt(criteriaValue));
		} else if (criteriaID.equals("trans_max_model_score")) {
			if (criteriaValue == null || criteriaValue.isEmpty()) {
				return;
			}
			// Compares against the score that toEmailRow stored scaled by 100. So "70" keeps
			// emails whose stored score is at least 70.
			builder.append (" and anomalyScorePercent >= ?");
			params.add(Integer.parseInt(criteriaValue));
		}
	}

	/**
	 * A null holder means that filter is off. Otherwise at least one recipient must match. For
	 * tags, a recipient matches if its tag IDs contain the value. For actions, it matches on an
	 * exact action ID, on HELD status for "hold", on JUNK status for "moveToJunk", or on any
	 * member of a named group. Both active filters must pass.
	 */
	private static boolean matchesFilters(ValueHolder tagIntent, ValueHolder actionTaken, EmailDetailedInfo emailDetailedInfo) {
		if (tagIntent.value != null) {
			boolean matches = false;
			for (EmailRecipientInfo recipient : emailDetailedInfo.getRecipients()) {
				if (ArrayUtils.contains(recipient.getTagIDs(), (String)tagIntent.value)) {
					matches = true;
					break;
				}
			}
			if (!matches) {
				return false;
			}
		}
		if (actionTaken.value != null) {
			boolean matches = false;
			for (EmailRecipientInfo recipient : emailDetailedInfo.getRecipients()) {
				if (recipient.getActionsTakenIDs().contains(actionTaken.value)) {
					matches = true;
					break;
				}
				if (((String)actionTaken.value).equals("hold") && recipient.getStatus().equals(EmailInfo.RecipientStatus.HELD)) {
					matches = true;
					break;
				}
				if (((String)actionTaken.value).equals("moveToJunk") && recipient.getStatus().equals(EmailInfo.RecipientStatus.JUNK)) {
					matches = true;
					break;
				}
				// Only the two group names expand into lists of action IDs. Any other value leaves
				// the list empty, so the inner loop finds nothing.
				List<String> actionsID = new ArrayList<>();
				if (((String)actionTaken.value).equals("attachment_action")) {
					actionsID = Arrays.asList("stripAttachment", "stripAllAttachments", "convertAttachment", "convertAllAttachmemts");
				} else if (((String)actionTaken.value).equals("link_actions")) {
					actionsID =  Arrays.asList("hashLink", "hashAllLinks", "doubleLockLink", "doubleLockAllLinks", "deleteLink");
				}
				for (String actionID : actionsID) {
					if (recipient.getActionsTakenIDs().contains(actionID)){
						matches = true;
						break;
					}
				}
				// The break inside the inner loop leaves only that loop, so this check stops
				// scanning further recipients.
				if (matches) {
					break;
				}
			}
			if (!matches) {
				return false;
			}
		}
		return true;
	}

	public List<EmailDetailedInfo> searchEmails(EmailSearchQueryRequest emailSearchQueryRequest) {
		StringBuilder builder = new StringBuilder();
		// Both ends of the time range are inclusive.
		builder.append("SELECT * FROM demoEmails WHERE time >= ? and time<= ?");
		List<Object> params = new ArrayList<>();
		params.add(emailSearchQueryRequest.getTimeFromMillis());
		params.add(emailSearchQueryRequest.getTimeToMillis());
		ValueHolder<String> tagIntent = new ValueHolder<>(null);
		ValueHolder<String> actionTaken = new ValueHolder<>(null);
		emailSearchQueryRequest.getQuery().getCriteriaList().forEach(c -> appendCriteria(actionTaken, tagIntent, builder, params, c));

			builder.append(" order by time desc");
		// The page is zero-based. With 20 items per page, page 2 gives offset 40. The in-memory
		// filtering runs after this limit, so a page can hold fewer than itemsPerPage results.
		builder.append(" limit " + emailSearchQueryRequest.getItemsPerPage() + " offset " + (emailSearchQueryRequest.getItemsPerPage() * emailSearchQueryRequest.getPage()));

		new StringBuilder().append("Search query: ").append(builder.toString());

		return dao
				.queryEmails(new SimpleSQLiteQuery(builder.toString(), params.toArray()))
				.stream()
				.map(e -> toDetailedInfo(e))
				.filter(eod -> matchesFilters(tagIntent, actionTaken, eod))
				.collect(Collectors.toList());
	}

	/**
	 * Together, insert-with-ignore followed by update act as an upsert. The update also rewrites
	 * rows that were just inserted. Recipients are then reconciled per email: rows for addresses
	 * no longer listed are deleted, and the insert with IGNORE keeps rows that already exist.
	 */
	public void saveEmails(@NotNull List<EmailDetailedInfo> emails) {
		// Keyed by email ID, so if the list repeats an ID, the recipient data of the last such
		// email is what gets written.
		Map<String, Pair<List<String>, List<EmailRecipient>>> recipientsMap = new HashMap<>();
		List<DemoEmail> emailRows = emails.stream()
				.map(e -> toEmailRow(recipientsMap, e))
				.collect(Collectors.toList());

		dao.insertEmails(emailRows.toArray(new DemoEmail[] {}));
		dao.updateEmails(emailRows.toArray(new DemoEmail[] {}));

		for (Map.Entry<String, Pair<List<String>, List<EmailRecipient>>> arg : recipientsMap.entrySet()) {
			dao.deleteRecipientsExcept(arg.getKey(), arg.getValue().first.toArray(new String[] {}));
			dao.insertRecipients(arg.getValue().second.toArray(new EmailRecipient[] {}));
		}
	}

	private static EmailDetailedInfo toDetailedInfo(DemoEmail emailRow) {
		return AppServices.getGson().fromJson(emailRow.getJson(), EmailDetailedInfo.class);
	}

	private static EmailRecipient toRecipientRow(EmailDetailedInfo d, String r) {
		return new EmailRecipient(d.getId(), r);
	}

	/**
	 * Besides building the row, this records the email's recipient addresses and recipient rows in
	 * recipientsMap for saveEmails. The threat score is multiplied by 100 to fill the percent
	 * column that the trans_max_model_score criterion compares against.
	 */
	private static DemoEmail toEmailRow(Map<String, Pair<List<String>, List<EmailRecipient>>> recipientsMap, EmailDetailedInfo e) {
		List<String> recipientAddresses = e.getRecipients().stream().map(r -> r.getToAddress()).collect(Collectors.toList());
		List<EmailRecipient> recipientRows = recipientAddresses.stream()
				.map(r -> toRecipientRow(e, r))
				.collect(Collectors.toList());

		recipientsMap.put(e.getId(), Pair.create(recipientAddresses, recipientRows));
		return new DemoEmail(
				e.getId(),
				AppServices.getGson().toJson(e),
				e.getSubject(),
				e.getSenderName(),
				e.getSenderAddress(),
				e.getNumLinks(),
				e.getNumAttachments(),
				e.getSolririaThreatScore()*100,
				e.getTimestampMillis(),
				e.getDirection().getApiName(),
				e.getReceipientCount(),
				e.getCampaignID()
		);
	}
}
