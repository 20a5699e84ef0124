/*
 * Serializable wrapper around a list of test items; the list is stored and returned by reference
 * and is null until set.
 */
package com.json.domain.etg;

import java.io.Serializable;
import java.util.List;

public class ETGTestSet implements Serializable{
	private static final long serialVersionUID = -1934385467207899744L;
	private List<ETGTestItem> items;

	public List<ETGTestItem> getItems() {
		return items;
	}

	public void setItems(List<ETGTestItem> items) {
		this.items = items;
	}

}
