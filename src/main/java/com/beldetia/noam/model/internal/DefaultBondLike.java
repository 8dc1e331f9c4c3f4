/*
 * Abstract base for bond-like objects. Each one gets a reference id and a type fixed at
 * construction, its own fresh query settings and a set of group ids; the rest of BondLike is left
 * to subclasses.
 */
package com.beldetia.noam.model.internal;

import com.beldetia.noam.model.BondLike;
import com.beldetia.noam.model.BondType;
import com.beldetia.noam.model.bondquery.BondQueries;

import java.util.HashSet;
import java.util.Set;

abstract class DefaultBondLike implements BondLike {

	private final String referenceId;
	private final BondType type;
	private final Set<String> groupReferences = new HashSet<>();
	private final BondQueries queries = new BondQueries();

	public DefaultBondLike(String referenceId, BondType type) {
		this.referenceId = referenceId;
		this.type = type;
	}

	@Override
	public String getReferenceId() {
		return referenceId;
	}

	@Override
	public BondType getType() {
		return type;
	}

	@Override
	public BondQueries getQueries() {
		return queries;
	}

	@Override
	public void addGroupReference(String groupReferenceId) {
		groupReferences.add(groupReferenceId);
	}

	@Override
	public Set<String> getGroupReferences() {
		// The live set is returned, so changes made by callers alter this object's group
		// memberships.
		return groupReferences;
	}
}
