/*
 * Declares an empty utility class with no fields or methods.
 */
package com.norlerix.englishtogo.util;

public class LessonTool {

}
