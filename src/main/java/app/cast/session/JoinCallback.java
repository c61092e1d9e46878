/*
 * Forwards the outcome of a join request to SessionController.handleConnectionResult, tagged
 * "joinApplication", using whatever session the holder contains when the result arrives.
 */
package app.cast.session;

import mc.f_2;
import mc.m_2;

public final class JoinCallback implements f_2 {

    public final SessionHolder session;

    public JoinCallback(SessionHolder sessionHolder) {
        this.session = sessionHolder;
    }

    @Override
    public final void a(m_2 result) {
        SessionController.handleConnectionResult(session.value, "joinApplication", result);
    }
}
