/*
 * Serializable class with no fields; its fixed serialVersionUID is all it holds.
 */
package com.json.domain.etg;

import java.io.Serializable;

/**
 * Intro or closure clip of an activity; only used as a list element type.
 */
public class ETGIntro implements Serializable {
	private static final long serialVersionUID = 1L;
}
