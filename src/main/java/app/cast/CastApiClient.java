/*
 * Declares the cast client's contract on top of kb.l_2: volume and mute queries, device and
 * application status, the session id, and launching, joining or stopping an application, with the
 * status and application calls returning mc.m_2.
 */
package app.cast;

@ob.d0_2
public interface CastApiClient
extends kb.l_2 {
    public int getVolumeLevel();

    public int getMuteState();

    public mc.m_2 getDeviceStatus();

    public mc.m_2 getApplicationStatus();

    @e.o0_2
    public CastStatusInfo getConnectedDevice();

    public boolean isConnected();

    public boolean isMuted();

    @e.o0_2
    public String getSessionId();

    public mc.m_2 launchApplication(String applicationId, CastApi.LaunchOptions launchOptions);

    public mc.m_2 joinApplication(String applicationId, String sessionId);

    public void setListener(CastApiListener listener);

    public mc.m_2 stopApplication(String sessionId);

    public double getVolumeDelta();
}
