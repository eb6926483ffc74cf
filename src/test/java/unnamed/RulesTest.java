/*
 * Checks the rules that the job tests depend on: Drawable stepping, Util.split, score padding,
 * trick scoring, crashing on landing, and how record-store saves replace each other. The rider
 * tests run through Ride, which calls the engine's update steps directly, and they skip the intro
 * countdown before any key is sent.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

import game.StageScreen;

/** The rules that the jobs rest on. */
public class RulesTest {

	@Test
	public void drawableStepsAtEachMultipleOfTheDurationWrapsOrHoldsAndCountsDownToTheEnd() {
		// The sheet is needed only so the Drawable has frames to index. The single animation is
		// number 1, and queueAction makes it current at index 0 and returns its length, 3.
		Drawable d = new Drawable(Phone.engine(), "sprites/messages.sif", 0, 0, 0, 0, 0, 0);
		d.addAnimation(new int[] {3, 4, 5}, 60, false);
		int steps = d.queueAction(1, 0);
		assertEquals(3, steps);
		// Time 30 is not a multiple of 60, so there is no step. The loop then steps at times 0, 60
		// and 120: frame 1, then 2, then held at 2 because loop is false. So three counted steps
		// end on the last index.
		assertFalse(d.updateState(1, 0, 30, false));
		for (int time = 0; steps > 0; time += 30)
			if (d.updateState(1, 0, time, false))
				steps--;
		assertEquals("the count ends on the last index", 2, d.frame);
		// At time 180 the call still reports a step even though the frame holds. With loop true,
		// time 240 wraps the frame to 0.
		assertTrue(d.updateState(1, 0, 180, false));
		assertEquals("held", 2, d.frame);
		assertTrue(d.updateState(1, 0, 240, true));
		assertEquals("wrapped", 0, d.frame);
	}

	@Test
	public void splitLeavesAnEmptyPieceAfterATrailingSeparator() {
		assertArrayEquals(new String[] {"Ground", "SnowboardGuy,1", ""}, Util.split("Ground\r\nSnowboardGuy,1\r\n", "\r\n"));
		assertArrayEquals(new String[] {"Ground"}, Util.split("Ground", "\r\n"));
	}

	@Test
	public void formatScoreBlanksTheLeadingPlaces() {
		StageScreen engine = Phone.engine();
		// formatScore fills six places and pads with NUL characters rather than zeros. So 42 gets
		// four leading NULs, and 0 keeps one digit.
		assertEquals("\0\0\0\0" + "42", new String(engine.formatScore(42)));
		assertEquals("\0\0\0\0\0" + "0", new String(engine.formatScore(0)));
		assertEquals("123456", new String(engine.formatScore(123456)));
	}

	@Test
	public void aTrickAddsTenForEveryFullHundredAlreadyScoredPlusTen() {
		// The test expects one more trick at a score of exactly 100 to add 20: ten for the single
		// full hundred, plus ten.
		Ride ride = new Ride(1, 1, false, false);
		ride.skipIntro();
		assertTrue(ride.until(12, ""));
		ride.tick("");
		while (ride.rider().getScore() < 100)
			ride.tick("F");
		assertEquals(100, ride.rider().getScore());
		assertTrue(ride.until(12, ""));
		ride.tick("");
		ride.tick("U");
		assertEquals(120, ride.rider().getScore());
	}

	@Test
	public void landingInATricksBadFrameCrashesAndLosesTheJump() {
		Ride ride = new Ride(1, 1, false, false);
		ride.skipIntro();
		assertTrue(ride.until(12, ""));
		// Twenty idle ticks into a jump, an up trick finishes and lands, and 10 reaches the total
		// once finished clears. A left trick at the same point is still mid-trick at landing: the
		// rider shows animation 14, finished stays false and the total stays 10.
		for (int i = 0; i < 20; i++)
			ride.tick("");
		ride.tick("U");
		assertTrue("a finished trick lands", ride.until(1, ""));
		while (ride.rider().finished)
			ride.tick("");
		assertEquals(10, JumpRunScene.getTotalScore());

		assertTrue(ride.until(12, ""));
		for (int i = 0; i < 20; i++)
			ride.tick("");
		ride.tick("L");
		assertTrue(ride.until(14, ""));
		assertFalse(ride.rider().finished);
		assertTrue(ride.until(1, ""));
		assertEquals(10, JumpRunScene.getTotalScore());
	}

	@Test
	public void recordStoreKeepsTheLastSaveOfAKey() {
		Phone.midlet();
		RecordStoreHelper store = new RecordStoreHelper("SnowboardGuy");
		// A key that was never saved loads as an empty string, and a key that only shares a prefix
		// does not match it. A later save of the same key replaces the earlier one, and the new
		// value survives closing and reopening the store.
		assertEquals("", store.load("stage"));
		store.save("stages", "9");
		assertEquals("a longer key is another record", "", store.load("stage"));
		store.save("stage", "2");
		store.save("stage", "3");
		store.close();
		store = new RecordStoreHelper("SnowboardGuy");
		assertEquals("3", store.load("stage"));
		assertEquals("9", store.load("stages"));
	}
}
