/*
 * A mutable holder for the fields of one login SDK report, each kept as a string.
 */
package app.report;

/** One report of the login SDK. */
public class ReportParams {
    public String reportType;
    public String reportSubType;
    public String state;
    public String errorCode;
    public String extraA;
    public String extraB;
    public String extraC;
    public String deviceId;
    public String signature;
}
