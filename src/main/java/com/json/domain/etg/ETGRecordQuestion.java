/*
 * Serializable class with no fields beyond its fixed serialVersionUID.
 */
package com.json.domain.etg;

import java.io.Serializable;

/**
 * Question of the speaking activity; only used as a list element type.
 */
public class ETGRecordQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
}
