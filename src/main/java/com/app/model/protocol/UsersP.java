/*
 * A page of UserSimpleB rows plus the page size; the list starts empty, so a reply without the key
 * yields no rows.
 */
package com.app.model.protocol;

import com.app.model.protocol.bean.UserSimpleB;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of users.
 */
public class UsersP extends BaseProtocol {
	private List<UserSimpleB> list = new ArrayList<UserSimpleB>();
	private int per_page;

	public List<UserSimpleB> getList() {
		return list;
	}

	public int getPer_page() {
		return per_page;
	}
}
