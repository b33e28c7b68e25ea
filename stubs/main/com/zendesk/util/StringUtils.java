package com.zendesk.util;

/**
 * Stand-in for the one method the app uses from Zendesk's java-common library, which the
 * registry does not serve.
 */
public final class StringUtils {

    public static boolean isNumeric(String text) {
        return text != null && text.matches("[0-9]+");
    }
}
