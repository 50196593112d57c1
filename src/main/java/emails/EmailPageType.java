/*
 * Tells a summary page apart from the emails list page.
 */
package emails;

public enum EmailPageType {
    SUMMARY,
    EMAILS
}
