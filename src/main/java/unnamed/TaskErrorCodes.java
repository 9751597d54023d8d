/*
 * Holds task error codes and a table of their messages, which TaskException.getMessage reads.
 * Codes 0 to 4 are fixed and written as literals elsewhere: 0 for success, 1 for cancelled and 2
 * for general failure. The rest are numbered from 10 upward in declaration order by the counter
 * below.
 */
package unnamed;

import android.util.SparseArray;

public class TaskErrorCodes {
    /**
     * 记录所有错误代码和错误说明
     */
    public static SparseArray<String> ERROR_MESSAGES = new SparseArray<String>();
    /**
     * Must stay above the constants: static fields initialize in text order, and if this came
     * later the constants would count from 0 and collide with the fixed codes.
     */
    private static int nextCode = 10;
    /**
     * CONSUME_THREAD_ERROR is 10 and each following constant is one more, through
     * PARSE_NON_JSON_FAILED at 28; inserting or reordering a constant renumbers every one after
     * it. Because the values come from a counter they are not compile-time constants, so they
     * cannot be switch case labels.
     */
    public final static int CONSUME_THREAD_ERROR = nextCode++;
    public final static int RELIEVE_THREAD_ERROR = nextCode++;
    public final static int REJECTED_EXECUTION = nextCode++;
    public final static int REMOVE_FROM_QUEUE_ERROR = nextCode++;
    public final static int CHILD_NOT_FINISHED = nextCode++;
    public final static int CHILD_LIST_MISSING = nextCode++;
    public final static int CHILD_NOT_IN_LIST = nextCode++;
    public final static int REMOVE_CHILD_LIST_ERROR = nextCode++;
    public final static int CHILD_ERROR = nextCode++;
    public final static int WORK_FLOW_ERROR = nextCode++;
    public final static int CREATE_CHILD_ERROR = nextCode++;
    /**
     * RESERVED_CODE, 21, gets no entry in the table, so getMessage returns null for it.
     */
    public final static int RESERVED_CODE = nextCode++;

    /**
     * the apiName didn't set the post content
     */
    public final static int API_NO_POST_CONTENT = nextCode++;

    public final static int READ_RESPONSE_FAILED = nextCode++;

    /**
     * to read json object from input stream
     */
    public final static int PARSE_JSON_FAILED = nextCode++;

    /***
     * request url format error
     */
    public final static int URL_FORMAT_ERROR = nextCode++;

    /**
     * general json format error
     */
    public static final int GENERAL_JSON_ERROR = nextCode++;

    /**
     * forget to set the post content length in request header
     */
    public static final int POST_LENGTH_NOT_SET = nextCode++;

    /**
     * Parse non-json data failed
     */
    public final static int PARSE_NON_JSON_FAILED = nextCode++;

    static {
        // The static block runs after all the constants above, so the counted codes are already
        // set when they are used as keys.
        ERROR_MESSAGES.put(0, "task success");
        ERROR_MESSAGES.put(1, "task cancelled");
        ERROR_MESSAGES.put(2, "task failed, for common fails reason");
        ERROR_MESSAGES.put(3, "network not available");
        ERROR_MESSAGES.put(4, "network read/write error");
        ERROR_MESSAGES.put(CONSUME_THREAD_ERROR, "consume thread error");
        ERROR_MESSAGES.put(RELIEVE_THREAD_ERROR, "relieve thread error");
        ERROR_MESSAGES.put(REJECTED_EXECUTION, "concurrent rejectedexecution");
        ERROR_MESSAGES.put(REMOVE_FROM_QUEUE_ERROR, "remove from queue error");
        ERROR_MESSAGES.put(CHILD_NOT_FINISHED, "child should be finished");
        ERROR_MESSAGES.put(CHILD_LIST_MISSING, "the child list does not exist");
        ERROR_MESSAGES.put(CHILD_NOT_IN_LIST, "child should be in the child list");
        ERROR_MESSAGES.put(REMOVE_CHILD_LIST_ERROR, "remove the child list error");
        ERROR_MESSAGES.put(CHILD_ERROR, "child error");
        ERROR_MESSAGES.put(WORK_FLOW_ERROR, "work flow error");
        ERROR_MESSAGES.put(CREATE_CHILD_ERROR, "create a new child error");
        ERROR_MESSAGES.put(API_NO_POST_CONTENT, "API didn't realize writePostContent method");
        ERROR_MESSAGES.put(READ_RESPONSE_FAILED, "Read response data failed.");
        ERROR_MESSAGES.put(PARSE_JSON_FAILED, "Parse json failed");
        ERROR_MESSAGES.put(URL_FORMAT_ERROR, "Url format error");
        ERROR_MESSAGES.put(GENERAL_JSON_ERROR, "General JSON error");
        ERROR_MESSAGES.put(POST_LENGTH_NOT_SET, "not set the post content length in header");
        ERROR_MESSAGES.put(PARSE_NON_JSON_FAILED, "parse none json format reponse failed");

    }

}
