package backend;

/** Backend stand-in: endpoints of one area of the app. */
class Records {

	static void register() {
	}
}
