/*
 * Saves and restores Graphics clip rectangles in a static six-slot stack, one row per value (x, y,
 * width, height); each popClip restores the clip of the latest unmatched pushClip.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ClipStack
{
	private static int[][] stack;

	private static int depth;
	private static int MAX_DEPTH;


	static
	{
		MAX_DEPTH = 6;

		depth = 0;

		stack = new int[6][];

		for (int i = 0; i < 6; i++)
		{
			stack[i] = new int[MAX_DEPTH];
		}
	}


	public static void pushClip(Graphics g)
	{
		stack[0][depth] = g.getClipX();
		stack[1][depth] = g.getClipY();
		stack[2][depth] = g.getClipWidth();
		stack[3][depth] = g.getClipHeight();


		 // After the sixth push depth wraps to 0, so the next popClip finds depth 0 and restores
		 // nothing.
		 if (depth < MAX_DEPTH - 1)
	 {
		 depth++;
	 }
		 else
		 {
			 depth = 0;

			 System.out.println("ClipStack.pushClip: clip buffer is full (depth "+MAX_DEPTH+")");
		 }
	}



	public static void popClip(Graphics g)
	{
		if (depth > 0)
		{
			depth--;

			g.setClip(stack[0][depth], stack[1][depth], stack[2][depth], stack[3][depth]);
		}
	}

}
