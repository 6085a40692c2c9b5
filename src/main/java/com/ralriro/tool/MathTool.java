/*
 * Computes a ranking score from up and down votes as the lower bound of the Wilson score interval
 * at z = 1.96, i.e. 95% confidence. calcRankScore2 repeats the same formula. main prints how one
 * sample score compares with zero.
 */
package com.ralriro.tool;

/**
 * 
 * 功能描述：计算
 *
 */
public class MathTool {
	
	/**
	 * 
	 * 功能描述：排序算法
	 *
	 * @param upvote 点赞数
	 * @param downvote 反对数
	 */
	public static double calcRankScore(int upvote, int downvote) {
		double score = 0d;
		
		double n = upvote + downvote;

		// With no votes the score is 0, which avoids dividing by n.
		if(n == 0d) {
			score = 0d;
		}else {
			double z = 1.96d;
			double phat = 1.0d * upvote /n; 
			double n_1 = z*z/(2*n) + phat;
			double n_2 = (phat*(1-phat) + z*z/(4*n)) / n;
			
			try {
				// For example, 1 up and 0 down: n_1 = 1.9208 + 1 = 2.9208, n_2 = 0.9604, sqrt
				// times z = 1.9208. The score is (2.9208 − 1.9208) / 4.8416 ≈ 0.2065.
				score = (n_1 - Math.sqrt(n_2)*z) / (1 + z*z/n);
			} catch (Throwable e) {
			}
		}
		
		return score;
	}
	
	public static double calcRankScore2(int upvote, int downvote) {
		double score = 0d;
		
		double n = upvote + downvote;

		if(n == 0d) {
			score = 0d;
		}else {
			double z = 1.96d;
			double phat = 1.0d * upvote /n; 
			double n_1 = z*z/(2*n) + phat;
			double n_2 = (phat*(1-phat) + z*z/(4*n)) / n;
			
			try {
				score = (n_1 - Math.sqrt(n_2)*z) / (1 + z*z/n);
			} catch (Throwable e) {
			}
			
		}
		
		return score;
	}
	
	/**
	 * With 0 up and 100 down, phat is 0 and the numerator is z²/200 − z·sqrt(z²/40000) = 0, so the
	 * printed comparisons test the sign of that result.
	 */
	public static void main (String[] args) {
		System.out.println(calcRankScore2(0, 100) > 0);
		System.out.println(calcRankScore2(0, 100) == 0);
		System.out.println(calcRankScore2(0, 100) < 0);
	}
	
	public static int max(int a, int b) {
		return a > b ? a : b;
	}
}
