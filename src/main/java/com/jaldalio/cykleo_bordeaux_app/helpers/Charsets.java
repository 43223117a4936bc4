/*
 * Gives the app one shared name for the UTF-8 charset, from StandardCharsets.
 */
package com.jaldalio.cykleo_bordeaux_app.helpers;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class Charsets {
    public static final Charset UTF_8 = StandardCharsets.UTF_8;
}
