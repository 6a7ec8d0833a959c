/*
 * Declares an empty public class with no fields or methods.
 */
package com.privilin.ringtone.parser.json;

public class JsonDataFactory {

}
