package com.alee.blaze.cm.ftp;

/**
 * Declares no fields, methods or interfaces.
 */
class FtpStorageKeeper$1
{
}
