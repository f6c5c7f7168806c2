package unnamed;

/** Called with the row chosen in a choice dialog. */
public interface ChoiceCallback {
    void onChoice(int index);
}
