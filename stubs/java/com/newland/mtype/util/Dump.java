/* Stand-in for the Newland ME SDK's Dump (not available here): the app imports it but calls nothing on it. */
package com.newland.mtype.util;

public class Dump {
}
