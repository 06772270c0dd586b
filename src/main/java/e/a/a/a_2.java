package e.a.a;

import java.util.ArrayList;

/** A list of a server response: its items in order. */
public class a_2 extends ArrayList<Object> {
}
