/*
 * Carries no fields; the fixed serialVersionUID stops serialization from deriving one from the
 * class shape.
 */
package com.peldaro.live;

import java.io.Serializable;

/**
 * The "status" part of a Volley reply (BaseResponse.status). No caller reads it.
 */
public class CommonStatus implements Serializable {

	private static final long serialVersionUID = 1L;
}
