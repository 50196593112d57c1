/*
 * Fills one breach record for display from the first row of a database cursor. load checks its
 * inputs, moves to the first row and reads the required columns by name. It takes the names from
 * DeviceStore and BreachModelRepository, then builds a warning icon and a score badge. Last it
 * builds three detail lines: device details through IncidentGroupDevice, and credentials and
 * subnet through the two private helpers. A line with no data becomes an empty IconText, while a
 * null from any builder makes load return false. The public fields are set in place as they are
 * read, so a false result can leave some of them filled.
 */
package app.cyrolia;

import android.content.Context;
import android.graphics.Typeface;

import com.zallenia.zallenia.R;
import solriria.BreachModelRepository;
import solriria.DeviceStore;
import app.logging.Logger;
import com.zallenia.zallenia.utilities.AlertUtils;
import com.zallenia.zallenia.utilities.ThemeColorUtils;
import com.zallenia.zallenia.utilities.IncidentGroupDevice;

import java.util.Date;

import net.sqlcipher.Cursor;

public class BreachDetails {
	public long breachId = -1;
	public long userId = -1;
	public String username;
	public String domain;
	public String source;
	public FontIcon icon;
	public ConnectionMigration scoreView;
	public Date timestamp;
	public String label;
	public String hostname;
	public String ipAddress;
	public IconText details;
	public IconText credentialsDetails;
	public IconText subnetDetails;

	/**
	 * Builds the credentials line with a user-circle icon from the optional "credentials" column.
	 * A missing column or a null or empty value gives an empty IconText, not null, so load still
	 * succeeds; null comes back only if reading throws IllegalArgumentException.
	 */
	private IconText parseCredentials(Context ctx, Cursor data) {
		try {
			int credentialsIndex = data.getColumnIndex("credentials");
			String credentials = "";
			if (credentialsIndex >= 0)
				credentials = data.getString(credentialsIndex);
			if (credentials != null && credentials.isEmpty() == false)
				return new IconText(new FontIcon(ctx, "fonts/fontawesome_5_pro_solid.otf", R.string.fa_user_circle), credentials);
			else
				return new IconText();
		} catch (IllegalArgumentException e) {
			e.getLocalizedMessage();
			return null;
		}
	}

	/**
	 * Joins the optional "subnet_label" and "subnet" columns with the label first, e.g. "A" and
	 * "B" give "A - B". If only one of them has a value, it is used alone; if neither does, the
	 * result is an empty IconText.
	 */
	private IconText parseSubnet(Context ctx, Cursor data) {
		try {
			int subnetIndex = data.getColumnIndex("subnet");
			int subnetLabelIndex = data.getColumnIndex("subnet_label");
			String fullText = "";
			if (subnetLabelIndex >= 0) {
				String subnetLabel = data.getString(subnetLabelIndex);
				if (subnetLabel != null && subnetLabel.isEmpty() == false)
					fullText += subnetLabel;
			}
			if (subnetIndex >= 0) {
				String macaddress = data.getString(subnetIndex);
				if (macaddress != null && macaddress.isEmpty() == false) {
					// The separator goes in only when both parts are present.
					if (fullText.length() > 0) {
						fullText += " - ";
					}
					fullText += macaddress;
				}

			}

			if (fullText.length() > 0)
				return new IconText(new FontIcon(ctx, "fonts/fontawesome_5_pro_solid.otf", R.string.fa_link), fullText);
			else
				return new IconText();
		} catch (IllegalArgumentException e) {
			e.getLocalizedMessage();
			return null;
		}
	}

	/**
	 * Returns true only when both arguments are non-null, the cursor has a first row, every
	 * required column exists and all three detail builders return non-null.
	 */
	public boolean load(Context ctx, Cursor data) {
		if (data == null || ctx == null) {
			Logger.verbose("Failed to parse breach details : cursor context null");
			return false;
		}
		try {
			if (data.moveToFirst() == false) {
				Logger.verbose("Failed to parse breach details : invalid cursor");
				return false;
			}
			// getColumnIndexOrThrow throws IllegalArgumentException for an absent column; the
			// catch below turns that into a false result.
			breachId = data.getLong(data.getColumnIndexOrThrow("did"));
			userId = data.getLong(data.getColumnIndexOrThrow("uid"));
			float score = data.getFloat(data.getColumnIndexOrThrow("score"));
			username = DeviceStore.getDeviceName(data);
			domain = BreachModelRepository.getModelName(data);
			source = BreachModelRepository.getParentName(data);

			icon = new FontIcon(ctx, "fonts/fontawesome_5_pro_solid.otf", 24, R.string.fa_icon_exclamationTriangle);
			// The raw score goes both into the percent text and into the colour chosen under the
			// BREACHES threat scheme.
			scoreView = new ConnectionMigration(Typeface.DEFAULT, 1, 14, AlertUtils.formatPercent(score), ThemeColorUtils.getThreatColorOpaque(ThemeColorUtils.ThreatColorScheme.BREACHES, score));

			// Date(long) reads the stored value as milliseconds since the epoch.
			timestamp = new Date(data.getLong(data.getColumnIndexOrThrow("timestamp")));
			label = data.getString(data.getColumnIndexOrThrow("label"));
			hostname = data.getString(data.getColumnIndexOrThrow("hostname"));
			ipAddress = data.getString(data.getColumnIndexOrThrow("ip_address"));
			// label, hostname and ipAddress must already be read, because they are passed in here.
			details = IncidentGroupDevice.parseDeviceDetails(ctx, data, label, hostname, ipAddress);
			credentialsDetails = parseCredentials(ctx, data);
			subnetDetails = parseSubnet(ctx, data);
			// An empty IconText counts as success; only a null result fails the load.
			if (details != null && credentialsDetails != null && subnetDetails != null) {
				return true;
			}
			return false;
		} catch (Exception e) {
			Logger.verbose("Failed to generate breachDetails : Failed to correctly parse cursor");
			return false;
		}
	}
}
