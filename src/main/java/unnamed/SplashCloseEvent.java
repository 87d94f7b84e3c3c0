package unnamed;

/** Posted when a splash shown outside the main screen has closed. */
public class SplashCloseEvent {
}
