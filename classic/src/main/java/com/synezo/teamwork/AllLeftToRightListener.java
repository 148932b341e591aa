/*
 * Runnable that, on the UI thread, shows the owner loader's already-blocked dialog for its fetched
 * blocks.
 */
package com.synezo.teamwork;

class AllLeftToRightListener
implements Runnable
{
	AllLeftToRightListener(BlockSyncLoader owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		BlockSyncLoader.showAlreadyBlockedUnits(this.owner, BlockSyncLoader.getBlockOperation(this.owner).getFetchedBlocks());
	}

	final BlockSyncLoader owner;
}
