/*
 * Empty Serializable type with no fields or methods of its own.
 */
package com.peldaro.app.entity;

import java.io.Serializable;

public class BaseInfo implements Serializable {
}
