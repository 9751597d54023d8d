/*
 * A mutable record with package-visible fields; the setters store the strings as given, without
 * checks.
 */
package unnamed;

/**
 * One host lookup: when it was asked and whether it succeeded ("y"/"n").
 */
public class DnsQuery {
    String requestTime;
    String resultFlag;

    public void setRequestTime(String requestTime) {
        this.requestTime = requestTime;
    }

    public void setResultFlag(String resultFlag) {
        this.resultFlag = resultFlag;
    }
}
