/*
 * One static slot shared by the whole process: setStatementResponse replaces it, t reads it, and
 * it stays null until first set.
 */
package d.a.a.d;

import e.a.a.c_2;

/** Holds the statement response that the app received last. */
public class a_2 {
    private static c_2 statementResponse;

    public static c_2 t()
    {
        return statementResponse;
    }

    public static void setStatementResponse(c_2 response)
    {
        statementResponse = response;
    }
}
