/*
 * Holds one user account: id, phone, password, username, last lesson id, and last login and finish
 * times.
 */
package com.norlerix.englishtogo.model;

import java.io.Serializable;

public class Account implements Serializable
{
    private static final long serialVersionUID = -7007027561666248496L;

    public int id;

    public String phone;

    public String password;

    public String username;

    public int last_lesson_id;

    public long last_login_time;

	public long last_finish_time;
}
