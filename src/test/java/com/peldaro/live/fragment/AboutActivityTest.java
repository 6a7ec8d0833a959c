/*
 * Opens AboutActivity with an explicit Intent and checks the texts it fills in: the version line,
 * the two statements and the contact strings joined by a newline, and the company name. It also
 * checks that the back row finishes the screen. No server is started.
 */
package com.peldaro.live.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.peldaro.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	private static String text(AboutActivity screen, int id) {
		// Fails with a ClassCastException if the id is not a TextView.
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void showsTheVersionAndTheStatements() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
		// A fixed prefix followed by the app's version name, 1.0.
		assertEquals("音乐之声：1.0", text(screen, R.id.version));
		assertEquals(screen.getString(R.string.statement_about) + "\n" + screen.getString(R.string.statement_about1),
				text(screen, R.id.tv_statement1));
		assertEquals(screen.getString(R.string.tel) + "\n" + screen.getString(R.string.qq), text(screen, R.id.about_contact));
		assertTrue(text(screen, R.id.about_contact_comm).contains(screen.getString(R.string.comm_name)));
		// performClick runs the listener at once, so isFinishing can be checked without idling the
		// looper.
		screen.findViewById(R.id.ll_about_back).performClick();
		assertTrue(screen.isFinishing());
	}
}
