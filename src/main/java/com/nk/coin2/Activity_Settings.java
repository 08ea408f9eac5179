/*
 * Displays the settings screen by inflating the activity_settings layout in onCreate; the activity
 * has no other behaviour.
 */
package com.nk.coin2;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import java.util.List;

public class Activity_Settings extends AppCompatActivity
{

	List<String> listCurrency;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

	}
}
