/*
 * Exponential smoothing: each output value moves 15% toward its input; null output returns input.
 */
package com.js.guide.venice2;

public class LowPassFilter {

	protected static float[] lowPass(float[] input, float[] output) { 
		if (output == null) return input; 
		for (int i=0; i<input.length; i++) { 
			output[i] = output[i] + (0.15f * (input[i] - output[i])); 
		} 
		return output; 
		} 
}
