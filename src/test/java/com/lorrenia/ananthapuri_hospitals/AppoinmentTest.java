/*
 * Robolectric tests of the Appointment page, run against a local hospital server process that is
 * started once for the class and listens on the port of the app's server URL. Each test builds a
 * fresh MainActivity, turns to page 1 and waits, by idling the main looper, for the spinners'
 * asynchronous loads. Results are read from the latest toast, and the server's printed output is
 * gathered in mails so the test can check the fields the app posted.
 */
package com.lorrenia.ananthapuri_hospitals;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.Spinner;

import com.bravivan.ananthapuri_hospitals.BuildConfig;
import com.bravivan.ananthapuri_hospitals.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AppoinmentTest {
	static Process server;
	/**
	 * A StringBuffer, because the reader thread appends to it while the tests read it. It is
	 * static and never cleared, so it holds output from every test and every server restart.
	 */
	static final StringBuffer mails = new StringBuffer();
	ActivityController<MainActivity> controller;
	MainActivity activity;
	Spinner departments, doctors;

	// starts stubs/HospitalServer.java on the port of server.url and collects what it prints
	@BeforeClass
	public static void startServer() throws Exception {
		// Uses the app's own BuildConfig.SERVER_URL so the app's requests reach this process; that
		// URL needs an explicit port, since URI.getPort gives -1 without one.
		String port = String.valueOf(URI.create(BuildConfig.SERVER_URL).getPort());
		server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/HospitalServer.java", port)
				.redirectErrorStream(true).start();
		BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
		// Blocks until the server prints its first line, so no test runs before the server is
		// listening; stderr is merged in, so a startup error ends up here and fails the assert.
		assertTrue(out.readLine().contains("listening"));
		// Drains the remaining output on a background thread, which also keeps a full pipe from
		// stalling the server.
		new Thread(() -> out.lines().forEach(line -> mails.append(line).append('\n'))).start();
	}

	@AfterClass
	public static void stopServer() {
		// destroy does not wait for the process to end, so the server-down test calls waitFor
		// itself.
		server.destroy();
	}

	@Before
	public void openAppointmentPage() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(1);
		departments = (Spinner) activity.findViewById(R.id.spn1);
		doctors = (Spinner) activity.findViewById(R.id.spn2);
	}

	/**
	 * Polls up to 500 times with 20 ms sleeps (about 10 s), idling the main looper each round so
	 * callbacks posted from background work get to run; the final idle and assert turn a timeout
	 * into a test failure.
	 */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(condition.getAsBoolean());
	}

	void chooseNeurology() throws InterruptedException {
		waitFor(() -> departments.getAdapter() != null);
		// Position 1 of the served departments is Neurology, which the mail check below expects in
		// dept.
		departments.setSelection(1);
		waitFor(() -> doctors.getAdapter() != null);
	}

	void type(int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	void submitShows(String message) {
		activity.findViewById(R.id.submit_id).performClick();
		assertEquals(message, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void departmentsFillTheFirstSpinner() throws InterruptedException {
		waitFor(() -> departments.getAdapter() != null);
		assertEquals(4, departments.getAdapter().getCount());
		assertEquals("Paediatrics", departments.getAdapter().getItem(3));
	}

	@Test
	public void choosingADepartmentLoadsItsDoctors() throws InterruptedException {
		chooseNeurology();
		assertEquals(3, doctors.getAdapter().getCount());
		assertEquals("Dr. Suresh Pillai", doctors.getAdapter().getItem(1));
	}

	@Test
	public void leavingBeforeDepartmentsLoadKeepsTheAppRunning() throws InterruptedException {
		// Destroys the activity while the first load may still be running; the wait then checks
		// that the late response still lands without crashing.
		controller.pause().stop().destroy();
		waitFor(() -> departments.getAdapter() != null);
	}

	void fillForm(String email) {
		// Doctor position 2 is the one the mail check expects as Dr. Joseph Mathew.
		doctors.setSelection(2);
		type(R.id.et1, "Asha Ravi");
		type(R.id.et2, "Kollam");
		type(R.id.et3, email);
		type(R.id.et4, "0471 555 0100");
		type(R.id.et5, "24-12-2026");
		type(R.id.et6, "10:30");
		type(R.id.et7, "Headache");
		type(R.id.et8, "Yes");
		type(R.id.et9, "T-4521");
		// Runs pending selection and text callbacks before the form is submitted.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void filledFormIsMailedByTheServer() throws InterruptedException {
		chooseNeurology();
		// Mixed case, digits and a hyphen must pass validation and arrive unchanged.
		fillForm("Asha.Ravi@Mail-2.kerala.example");
		activity.findViewById(R.id.submit_id).performClick();
		waitFor(() -> "E-Mail Sent".equals(ShadowToast.getTextOfLatestToast()));
		// Waits for ticno, the last field printed, so the whole mail is already in the buffer.
		waitFor(() -> mails.indexOf("ticno: T-4521") > 0);
		// lastIndexOf picks the newest mail, because mails keeps output from earlier tests.
		String mail = mails.substring(mails.lastIndexOf("Subject: Appointment request from Asha Ravi"));
		assertTrue(mail, mail.contains("names: Asha Ravi\nlocs: Kollam\nemail: Asha.Ravi@Mail-2.kerala.example\ntelp: 0471 555 0100\n"
				+ "dates: 24-12-2026\ntimes: 10:30\npurpose: Headache\ndept: Neurology\ndoct: Dr. Joseph Mathew\noptic: Yes\n"));
	}

	@Test
	public void serverDownShowsNoMailSentAndNoStaleDoctors() throws Exception {
		chooseNeurology();
		fillForm("asha@mail.example");
		// Waits for the process to end so the port is closed before the submit.
		stopServer();
		server.waitFor();
		try {
			activity.findViewById(R.id.submit_id).performClick();
			waitFor(() -> "E-Mail Not Sent".equals(ShadowToast.getTextOfLatestToast()));
			// Choosing another department while the server is down must leave the doctors spinner
			// with no adapter, not Neurology's old list.
			departments.setSelection(2);
			waitFor(() -> "Doctors List Not Available".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(doctors.getAdapter());
		} finally {
			// Restarts the server for the tests that follow, since the process is shared by the
			// class.
			startServer();
		}
	}

	@Test
	public void incompleteFormShowsItsErrorAndSendsNothing() {
		// Each submit shows only the first failing check, in this order: name, e-mail, e-mail
		// format, date, doctor. Filling one field moves on to the next message; no department was
		// chosen, so the doctor check fails last.
		submitShows("Specify Your Name");
		type(R.id.et1, "Asha Ravi");
		submitShows("Specify Your E-Mail");
		type(R.id.et3, "asha@mail");
		submitShows("Invalid E-Mail Format");
		type(R.id.et3, "asha@mail.example");
		submitShows("Specify Date of Appoinment");
		type(R.id.et5, "24-12-2026");
		submitShows("Select Any Doctor");
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}

	@Test
	public void noNetworkSendsNothing() {
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		// The form is still empty, yet the connectivity message comes first, so the network check
		// runs before validation.
		submitShows("No Internet Connectivity");
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
	}
}
