/* Stand-in for the TB ad SDK's bean (com.tb.mob), which no registry serves: the app only names the type. */
package com.tb.mob.bean;

public class RewardPosition {
}
