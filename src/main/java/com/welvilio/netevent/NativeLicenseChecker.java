/*
 * Validates the agent's license through a native library and prepares the event pipeline it needs.
 * checkLicense starts the NetResultManager's handler thread, builds the static NetJniUtil around
 * that manager, loads the library and asks the native side for a verdict. Any failure pauses the
 * agent or is logged, and the call returns false. A passing outcome is cached in a static flag, so
 * later calls return at once. logSoVersion and release both go through the static NetJniUtil, so
 * they only reach the native side after checkLicense has created it.
 */
package com.welvilio.netevent;

import android.content.Context;

import com.welvilio.agent.android.util.AgentException;
import com.welvilio.agent.core.AgentComponents;
import com.welvilio.agent.core.AgentConfig;
import com.welvilio.agent.core.AgentImpl;
import com.welvilio.agent.log.LogRegistry;
import com.welvilio.agent.log.Logger;
import com.welvilio.net.format.NetJniUtil;

public final class NativeLicenseChecker
{
  private static Logger logger = LogRegistry.getLogger();
  private static boolean licenseValid;
  private String logTag = "BRSDK-HC";
  private NetResultManager resultManager;
  private static NetJniUtil nativeJni = null;
  private Context context;
  /**
   * Static, so each construction replaces it; getAgentConfig returns the AgentImpl passed in most
   * recently.
   */
  private static AgentComponents agentConfig;

  public NativeLicenseChecker(AgentImpl agentImpl, AgentConfig config)
  {
    agentConfig = agentImpl;
    context = AgentImpl.getContext();
  }

  public static AgentComponents getAgentConfig()
  {
    return agentConfig;
  }

  public final boolean checkLicense(int mode)
  {
    try
    {
      // Only a passing result is cached; after a failure the next call repeats the whole setup and
      // native check.
      if (licenseValid) {
        return licenseValid;
      }
      this.resultManager = NetResultManager.getInstance();
      this.resultManager.refreshTimeBase();
      this.resultManager.start();
      nativeJni = new NetJniUtil(this.resultManager, logger, AgentConfig.getInstance().isPtraceEnabled());
      try
      {
        System.loadLibrary("317844B0CDB0A833");
      }
      catch (UnsatisfiedLinkError unsatisfiedLinkError) {
        AgentConfig.defaultLogger.info("Exception occured while loading 833 library");
      }
      // The result manager has already been started at this point, so a null context returns false
      // with its handler thread left running.
      if (this.context == null)
        return false;
      int result = nativeJni.DB559E062E10D35448AC161EE6542097(this.context, 2);
      // Zero marks the license valid. -1, -2, -3 and any other code pause the agent and throw an
      // AgentException, which the outer catch logs before returning false.
      switch (result)
      {
      case 0:
        licenseValid = true;
        break;
      case -1:
        agentConfig.pause();
        licenseValid = false;
        AgentConfig.defaultLogger.warn("BRAgent license info incorrect");
        throw new AgentException("license info incorrect");
      case -2:
        agentConfig.pause();
        licenseValid = false;
        AgentConfig.defaultLogger.warn("BRAgent license out of date");
        throw new AgentException("license out of date");
      case -3:
        agentConfig.pause();
        licenseValid = false;
        AgentConfig.defaultLogger.warn("BRAgent license invalid signature");
        throw new AgentException("license invalid signature");
      default:
        agentConfig.pause();
        licenseValid = false;
        AgentConfig.defaultLogger.warn("BRAgent other license exception");
        throw new AgentException("other license exception");
      }

    } catch (Throwable throwable) {
      logger.error(this.logTag, throwable);
      return false;
    }
    return licenseValid;
  }

  public final void logSoVersion()
  {
    try
    {
      logger.info("so version " + nativeJni.getSoVersion());
    } catch (Throwable throwable) {
      logger.severe("Maybe old so?");
      logger.error(this.logTag, throwable);
    }
  }

  /**
   * Stops the handler thread and drops the singleton before releasing the native side; without
   * the library, that release fails (UnsatisfiedLinkError) and is only logged.
   */
  public final void release()
  {
    try {
      if (this.resultManager != null) {
        this.resultManager.stop();
        this.resultManager = null;
      }
      if (nativeJni != null)
        nativeJni.A73B6E14A665E8A0757D352AB7D5CD06();
    }
    catch (Throwable throwable)
    {
      logger.error(this.logTag, throwable);
    }
  }
}
