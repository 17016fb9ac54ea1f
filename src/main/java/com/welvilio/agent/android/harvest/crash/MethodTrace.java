/*
 * Records one traced call and renders it as the text that getActivityStack appends to the activity
 * trail. toString always ends with "(timestamp)", and normalizeActivityStack uses that last "(" to
 * split name from time. For example, class Cls, argument arg, method m, view v and time 1200 give
 * "Cls(arg,m#v)(1200)", which splits into name "Cls(arg,m#v)" and time 1200.
 */
package com.welvilio.agent.android.harvest.crash;

public final class MethodTrace
{
  private long timestamp;
  private String className;
  private String methodName;
  private String viewId;
  private String argument;

  public MethodTrace(String location, String className, String methodName, String viewId, long threshold, String argument, long timestamp)
  {
    this.className = className;
    this.methodName = methodName;
    this.viewId = viewId;
    this.argument = argument;
    this.timestamp = timestamp;
  }

  public final String toString()
  {
    StringBuffer buffer = new StringBuffer();
    buffer.append(this.className);
    boolean hasArgument = false;
    if (this.argument != null)
    {
      buffer.append("(");
      hasArgument = true;
      buffer.append(this.argument);
      buffer.append(",");
    }
    // Without an argument, the method name follows the class name with no separator, e.g.
    // "Clsm(1200)".
    if (this.methodName != null) {
      buffer.append(this.methodName);
    }
    if (this.viewId != null)
    {
      buffer.append("#");
      buffer.append(this.viewId);
    }
    if (hasArgument) {
      buffer.append(")");
    }
    buffer.append("(");
    buffer.append(this.timestamp);
    buffer.append(")");
    return buffer.toString();
  }
}
