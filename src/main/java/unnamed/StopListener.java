package unnamed;

public final class StopListener implements ControlPanel.Listener {
    public final Engine engine;

    public StopListener(Engine engine) {
        this.engine = engine;
    }

    @Override
    public void onClick() {
        this.engine.stop();
    }
}
