/*
 * Shows one entry of a top-in-category email ranking: a percentage gauge and counts for a single
 * address. EmailTopInCategoryInfo holds the shared counts and an optional search filter, and each
 * of its two subclasses adds one count: links for user anomalies, recipients for data loss. The
 * no-argument constructors let Gson create instances before filling their fields. The view
 * inflates its layout once; each bind call then copies one info object's text into it and shows
 * only the row that matches that subclass, so the same view can switch between the two kinds.
 */
package com.zallenia.zallenia.ui.views.email;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ScopedFrameLayout;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.zallenia.zallenia.R;
import com.zallenia.zallenia.models.json.emails.EmailDashboardInfo;
import com.zallenia.zallenia.utilities.GsonSerializable;

import com.google.gson.annotations.SerializedName;

import app.databinding.EmailTopCategoryBinding;

import java.util.Arrays;
import java.util.Objects;

import app.logging.Logger;

import app.suggest.DiffCallbacks;

public class EmailTopInCategoryView extends ScopedFrameLayout {

	@Keep
	@GsonSerializable
	public static class EmailTopInCategoryInfo {
		protected String emailAddress;
		protected int numberAffectedEmails;
		protected int numberAttachments;
		protected long totalEmails;
		@SerializedName("filter")
		@Nullable
		protected EmailDashboardInfo.EmailFilterQueryColumnAndValue[] filterForSearchToExplore;

		/**
		 * Divides in float so the integer counts don't truncate to 0, then scales and rounds to a
		 * whole percent: 3 affected of 8 total gives 0.375 * 100 = 37.5, which Math.round turns
		 * into 38. On an exception it logs both inputs and returns 0.
		 */
		public int getAffectedPercent() {
			try {
				return Math.round(numberAffectedEmails / (float)totalEmails * 100);
			} catch (Exception e) {
				Logger.verbose("Unable to calculate affected email percent, invalid division arguments: numberAffectedEmails [%d], totalEmails [%d]", numberAffectedEmails, totalEmails);
				return 0;
			}
		}

		public String getEmailAddress() {
			return emailAddress;
		}

		@Nullable
		public EmailDashboardInfo.EmailFilterQueryColumnAndValue[] getFilterForSearchToExplore() {
			return filterForSearchToExplore;
		}

		public String getNumberAffectedEmailsText() {
			return String.valueOf(numberAffectedEmails);
		}

		public String getNumberAttachmentsText() {
			return String.valueOf(numberAttachments);
		}

		/**
		 * The slash prefix lets this read as the denominator after the affected count, e.g. 8
		 * gives "/8".
		 */
		public String getTotalEmailsText() {
			return "/" + totalEmails;
		}

		/**
		 * Used for deserialization; fields stay at their defaults (null or 0) until filled.
		 */
		public EmailTopInCategoryInfo() {
		}

		public EmailTopInCategoryInfo(String emailAddress, int numberAffectedEmails, int numberAttachments, long totalEmails, @Nullable EmailDashboardInfo.EmailFilterQueryColumnAndValue[] filterForSearchToExplore) {
			this.emailAddress = emailAddress;
			this.numberAffectedEmails = numberAffectedEmails;
			this.numberAttachments = numberAttachments;
			this.totalEmails = totalEmails;
			this.filterForSearchToExplore = filterForSearchToExplore;
		}

		/**
		 * Requires the exact same class, so a base info never equals a subclass instance even with
		 * matching fields. The filter arrays are compared element by element, not by reference.
		 */
		@Override
		public boolean equals(Object o) {
			if(this == o) return true;
			if(o == null || getClass() != o.getClass()) return false;
			EmailTopInCategoryInfo that = (EmailTopInCategoryInfo)o;
			return numberAffectedEmails == that.numberAffectedEmails &&
						 numberAttachments == that.numberAttachments &&
						 totalEmails == that.totalEmails &&
						 Objects.equals(emailAddress, that.emailAddress) &&
						 Arrays.equals(filterForSearchToExplore, that.filterForSearchToExplore);
		}

		/**
		 * Adds Arrays.hashCode of the filter so arrays with equal contents hash alike, keeping
		 * this consistent with equals.
		 */
		@Override
		public int hashCode() {
			int result = Objects.hash(emailAddress, numberAffectedEmails, numberAttachments, totalEmails);
			result = 31 * result + Arrays.hashCode(filterForSearchToExplore);
			return result;
		}

		/**
		 * The filter array is left out of the text.
		 */
		@Override
		@NonNull
		public String toString() {
			return "EmailTopInCategoryInfo{" +
						 "emailAddress='" + emailAddress + '\'' +
						 ", numberAffectedEmails=" + numberAffectedEmails +
						 ", numberAttachments=" + numberAttachments +
						 ", totalEmails=" + totalEmails +
						 '}';
		}
	}

	@Keep
	@GsonSerializable
	public static class TopUserAnomalyInfo extends EmailTopInCategoryInfo implements DiffCallbacks<TopUserAnomalyInfo> {
		private int numberLinks;

		public TopUserAnomalyInfo(String emailAddress, int numberAffectedEmails, int numberAttachments, long totalEmails, int numberLinks, @Nullable EmailDashboardInfo.EmailFilterQueryColumnAndValue[] filterForSearchToExplore) {
			super(emailAddress, numberAffectedEmails, numberAttachments, totalEmails, filterForSearchToExplore);
			this.numberLinks = numberLinks;
		}

		public TopUserAnomalyInfo() {
		}

		@Override
		public boolean equals(Object o) {
			if(this == o) return true;
			if(o == null || getClass() != o.getClass()) return false;
			// super.equals has already checked the exact class and the shared fields, so the cast
			// below cannot fail.
			if(!super.equals(o)) return false;
			TopUserAnomalyInfo that = (TopUserAnomalyInfo)o;
			return numberLinks == that.numberLinks;
		}

		@Override
		public int hashCode() {
			return super.hashCode() * 31 + numberLinks;
		}

		public String getNumberLinksText() {
			return String.valueOf(numberLinks);
		}

		@Override
		@NonNull
		public String toString() {
			return "TopUserAnomalyInfo{" +
						 "emailAddress='" + emailAddress + '\'' +
						 ", numberAffectedEmails=" + numberAffectedEmails +
						 ", numberAttachments=" + numberAttachments +
						 ", totalEmails=" + totalEmails +
						 ", numberLinks=" + numberLinks +
						 '}';
		}

		/**
		 * Both callbacks compare the two arguments by full equality and ignore this instance, so a
		 * change in any field counts as a different item, never as the same item with changed
		 * contents.
		 */
		@Override
		public boolean areItemsTheSame(@NonNull TopUserAnomalyInfo oldItem, @NonNull TopUserAnomalyInfo newItem) {
			return oldItem.equals(newItem);
		}

		@Override
		public boolean areContentsTheSame(@NonNull TopUserAnomalyInfo oldItem, @NonNull TopUserAnomalyInfo newItem) {
			return oldItem.equals(newItem);
		}
	}

	@Keep
	@GsonSerializable
	public static class TopDataLossInfo extends EmailTopInCategoryInfo implements DiffCallbacks<TopDataLossInfo> {
		private int numberRecipients;

		public TopDataLossInfo(String emailAddress, int numberAffectedEmails, int numberAttachments, long totalEmails, int numberRecipients, @Nullable EmailDashboardInfo.EmailFilterQueryColumnAndValue[] filterForSearchToExplore) {
			super(emailAddress, numberAffectedEmails, numberAttachments, totalEmails, filterForSearchToExplore);
			this.numberRecipients = numberRecipients;
		}

		public TopDataLossInfo() {
		}

		@Override
		public boolean equals(Object o) {
			if(this == o) return true;
			if(o == null || getClass() != o.getClass()) return false;
			if(!super.equals(o)) return false;
			TopDataLossInfo that = (TopDataLossInfo)o;
			return numberRecipients == that.numberRecipients;
		}

		@Override
		public int hashCode() {
			return super.hashCode() * 31 + numberRecipients;
		}

		public String getNumberRecipientsText() {
			return String.valueOf(numberRecipients);
		}

		@Override
		@NonNull
		public String toString() {
			return "TopDataLossInfo{" +
						 "emailAddress='" + emailAddress + '\'' +
						 ", numberAffectedEmails=" + numberAffectedEmails +
						 ", numberAttachments=" + numberAttachments +
						 ", totalEmails=" + totalEmails +
						 ", numberRecipients=" + numberRecipients +
						 '}';
		}

		/**
		 * Same full-equality rule as TopUserAnomalyInfo: any changed field makes it a different
		 * item.
		 */
		@Override
		public boolean areItemsTheSame(@NonNull TopDataLossInfo oldItem, @NonNull TopDataLossInfo newItem) {
			return oldItem.equals(newItem);
		}

		@Override
		public boolean areContentsTheSame(@NonNull TopDataLossInfo oldItem, @NonNull TopDataLossInfo newItem) {
			return oldItem.equals(newItem);
		}
	}

	/**
	 * Created once in the constructor and used by every bind call and test getter.
	 */
	private final EmailTopCategoryBinding binding;

	public EmailTopInCategoryView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		// attachToRoot is true, so the inflated layout becomes a child of this frame.
		binding = EmailTopCategoryBinding.inflate(LayoutInflater.from(context), this, true);
	}

	/**
	 * Fills the gauge and counts, then shows the recipients row and hides the links row. Setting
	 * all four visibilities each time undoes whatever an earlier bindUserAnomalyInfo left visible.
	 */
	public void bindDataLossInfo(TopDataLossInfo dataLossInfo) {
		// The gauge takes a fraction, so the whole percent is scaled back down: 38 becomes 0.38.
		// Because rounding comes first, 3 of 8 shows 0.38, not 0.375.
		binding.percentEmailAnomaly.setThreatScore(dataLossInfo.getAffectedPercent() / 100f);
		binding.percentEmailAnomaly.setCustomTrackColour(getResources().getColor(R.color.emailTopIndicator, null));
		binding.textNumberEmail.setText(dataLossInfo.getNumberAffectedEmailsText());
		binding.textNumberTotal.setText(dataLossInfo.getTotalEmailsText());
		binding.targetEmailAddress.setText(dataLossInfo.getEmailAddress());
		binding.numberRecipientsValue.setText(dataLossInfo.getNumberRecipientsText());
		binding.numberAttachmentsValue.setText(dataLossInfo.getNumberAttachmentsText());

		binding.numberLinksTitle.setVisibility(GONE);
		binding.numberLinksValue.setVisibility(GONE);
		binding.numberRecipientsTitle.setVisibility(VISIBLE);
		binding.numberRecipientsValue.setVisibility(VISIBLE);
	}

	/**
	 * Mirror of bindDataLossInfo: the links row is shown and the recipients row is hidden.
	 */
	public void bindUserAnomalyInfo(TopUserAnomalyInfo userAnomalyInfo) {
		binding.percentEmailAnomaly.setThreatScore(userAnomalyInfo.getAffectedPercent() / 100f);
		binding.percentEmailAnomaly.setCustomTrackColour(getResources().getColor(R.color.emailTopIndicator, null));
		binding.textNumberEmail.setText(userAnomalyInfo.getNumberAffectedEmailsText());
		binding.textNumberTotal.setText(userAnomalyInfo.getTotalEmailsText());
		binding.targetEmailAddress.setText(userAnomalyInfo.getEmailAddress());
		binding.numberLinksValue.setText(userAnomalyInfo.getNumberLinksText());
		binding.numberAttachmentsValue.setText(userAnomalyInfo.getNumberAttachmentsText());

		binding.numberLinksTitle.setVisibility(VISIBLE);
		binding.numberLinksValue.setVisibility(VISIBLE);
		binding.numberRecipientsTitle.setVisibility(GONE);
		binding.numberRecipientsValue.setVisibility(GONE);
	}

	/**
	 * Each test getter returns the text now in its view, which is what the last bind call set.
	 */
	@VisibleForTesting
	public String getEmailAddressText() {
		return binding.targetEmailAddress.getText().toString();
	}

	@VisibleForTesting
	public String getNumberAffectedEmailsText() {
		return binding.textNumberEmail.getText().toString();
	}

	@VisibleForTesting
	public String getNumberAttachmentsText() {
		return binding.numberAttachmentsValue.getText().toString();
	}

	@VisibleForTesting
	public String getNumberLinksText() {
		return binding.numberLinksValue.getText().toString();
	}

	@VisibleForTesting
	public String getNumberRecipientText() {
		return binding.numberRecipientsValue.getText().toString();
	}

	@VisibleForTesting
	public String getNumberTotalEmailsText() {
		return binding.textNumberTotal.getText().toString();
	}
}
