package backend;

/** Backend stand-in: endpoints of one area of the app. */
class People {

	static void register() {
	}
}
