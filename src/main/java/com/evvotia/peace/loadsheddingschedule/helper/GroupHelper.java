/*
 * Declares an empty class with no fields or methods.
 */
package com.evvotia.peace.loadsheddingschedule.helper;

public class GroupHelper {
}
