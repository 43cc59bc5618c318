/*
 * Empty class with no fields or methods of its own.
 */
package com.bramero.app.model;

public class PhotoInfo {
}
