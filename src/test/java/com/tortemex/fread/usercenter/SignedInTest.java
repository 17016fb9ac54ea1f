package com.tortemex.fread.usercenter;

import org.junit.After;
import org.junit.Before;

/** A test with the user centre's stand-in running and reader1 signed in. */
public abstract class SignedInTest {
    protected UserStub stub;

    /**
     * Every test gets a fresh stub, signed in as reader1 and stopped after the test.
     */
    @Before
    public void startStub() throws Exception {
        stub = new UserStub();
        stub.signIn("reader1");
    }

    @After
    public void stopStub() throws Exception {
        stub.stop();
    }
}
