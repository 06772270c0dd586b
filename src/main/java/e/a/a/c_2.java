package e.a.a;

import java.util.HashMap;

/** An object of a server response: its named fields. */
public class c_2 extends HashMap<String, Object> {
}
