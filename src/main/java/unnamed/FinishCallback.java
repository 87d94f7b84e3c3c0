package unnamed;

public interface FinishCallback {

    void onFinished(boolean code, String message);

}
