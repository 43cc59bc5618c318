package backend;

/** Backend stand-in: endpoints of one area of the app. */
class Infos {

	static void register() {
	}
}
