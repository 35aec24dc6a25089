package volley;

public interface OnResponseListener {
    void OnResponse(Enum<?> TaskId, String content);
}
