/*
 * Shiro realm that checks username/password logins against a Crowd server and takes each user's
 * roles from Crowd. Authentication first has the Crowd authentication manager verify the
 * credentials. Only after that succeeds is the license checked, and an invalid license still
 * admits a user whom the security system grants the configured access permission. Crowd and
 * configuration errors are turned into Shiro authentication exceptions. Role lookup instead
 * swallows its errors and returns no authorization data. Both paths reach Crowd through the
 * injected CrowdConfigurationManager.
 */
package com.telralix.security.crowd.realms;

import com.atlassian.crowd.integration.exception.ApplicationAccessDeniedException;
import com.atlassian.crowd.integration.exception.ExpiredCredentialException;
import com.atlassian.crowd.integration.exception.InactiveAccountException;
import com.atlassian.crowd.integration.exception.InvalidAuthenticationException;
import com.atlassian.crowd.integration.exception.InvalidAuthorizationTokenException;
import com.atlassian.crowd.integration.exception.ObjectNotFoundException;
import com.telralix.security.crowd.client.CrowdConfigurationManager;

import java.rmi.RemoteException;
import java.util.HashSet;

import javax.enterprise.inject.Typed;
import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.apache.shiro.authc.AccountException;
import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.ExpiredCredentialsException;
import org.apache.shiro.authc.IncorrectCredentialsException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.authc.pam.UnsupportedTokenException;
import org.apache.shiro.authz.AuthorizationInfo;
import org.apache.shiro.authz.SimpleAuthorizationInfo;
import org.apache.shiro.realm.AuthorizingRealm;
import org.apache.shiro.realm.Realm;
import org.apache.shiro.subject.PrincipalCollection;
import org.slf4j.Logger;
import org.sonatype.configuration.validation.InvalidConfigurationException;
import org.sonatype.inject.Description;
import org.sonatype.licensing.LicensingException;
import org.sonatype.licensing.feature.Feature;
import org.sonatype.licensing.feature.LicenseFeatureVerifier;
import org.sonatype.security.SecuritySystem;
import org.sonatype.security.usermanagement.UserManagerFacade;

/**
 * Nexus Crowd Security Realm.
 * 
 */

@Singleton
@Typed (Realm.class)
@Named ("Crowd")
@Description ("Crowd Realm")
public class CrowdRealm
    extends AuthorizingRealm
{

    @Inject
    private LicenseFeatureVerifier licenseverifier;

    @Inject
    private CrowdConfigurationManager crowdClientHolder;
    
    @Inject
    private Logger log;

    // The licensed feature that every successful Crowd login is verified against.
    @Inject
    @Named ("CrowdRealm")
    private Feature feature;

    @Inject
    private UserManagerFacade userManagerFacade;

    // The permission that still admits a user when the license check fails. It is read from the
    // license-access-permission setting, falling back to the value written after :- in the
    // placeholder.
    @Inject
    @Named ("${license-access-permission:-nexus:*}")
    private String licenseAccessPermission;

    @Inject
    private SecuritySystem securitySystem;

    // Also stored in every AuthenticationInfo built below, so principals produced by this realm
    // carry this name.
    @Override
    public String getName() {
        return "Crowd";
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken authenticationToken)
        throws AuthenticationException
    {
        // first check if the authentication token is a UsernamePasswordToken
        if (authenticationToken instanceof UsernamePasswordToken) {
            UsernamePasswordToken token = (UsernamePasswordToken) authenticationToken;
            // Shiro holds the password as a char array, while Crowd's authenticate takes a String.
            String password = new String(token.getPassword());
            try {
                // authenticate then retrieve info
                // We can directly retrieve the info because we will get an exception
                // if authenticate fails
                this.crowdClientHolder.getAuthenticationManager().authenticate(
                    token.getUsername(), password);

                // only do this if the password auth call succeeded
                // setup the AuthenticationInfo
                AuthenticationInfo info =
                    new SimpleAuthenticationInfo(token.getPrincipal(), token.getCredentials(), getName());
                // Reached only once Crowd has accepted the credentials, so a bad password never
                // reaches the license check. The info holds the token's own principal and
                // credentials, so Shiro's credential comparison against that same token succeeds.
                try {
                    this.licenseverifier.verifyLicenseAndFeature(feature);
                    return info;
                }
                catch (LicensingException e) {
                    // Fallback for an invalid license: the new principals are checked against
                    // licenseAccessPermission, and a user who holds it logs in anyway.
                    try {
                        // check if they have access permission anyway
                        if (securitySystem.isPermitted(info.getPrincipals(), licenseAccessPermission)) {
                            return info;
                        }
                    }
                    catch (Throwable e1) {
                        // Any failure during the permission lookup is logged and treated as not
                        // permitted, so the login still fails with the licensing exception as its
                        // cause.
                        log.error("Failed to lookup user.  Invalid license in place anyway.", e1);
                        // we failed to discover if they have permission anyway
                        // throw the original licensing exception
                    }
                    // if their access permission is not set (or allowed)
                    // if the license is not valid then fail on login
                    // which won't actually tell you much
                    throw new AccountException("Unable to login due to license limitation", e);
                }
            }
            catch (RemoteException e) {
                // Remote, token and application-access errors all become the same generic
                // AuthenticationException.
                throw new AuthenticationException("Could not retrieve info from Crowd.", e);
            }
            catch (InvalidAuthorizationTokenException e) {
                throw new AuthenticationException("Could not retrieve info from Crowd.", e);
            }
            catch (ApplicationAccessDeniedException e) {
                throw new AuthenticationException("Could not retrieve info from Crowd.", e);
            }
            catch (InvalidConfigurationException e) {
                // Configuration problems in the Crowd client get their own message, so they can be
                // told apart from failures on the Crowd side.
                throw new AuthenticationException("Crowd Realm is not configured.", e);
            }
            catch (InvalidAuthenticationException e) {
                // A wrong password, an inactive account and expired credentials each map to the
                // matching Shiro exception type, so callers can tell these cases apart.
                throw new IncorrectCredentialsException(e);
            }
            catch (InactiveAccountException e) {
                throw new DisabledAccountException(e);
            }
            catch (ExpiredCredentialException e) {
                throw new ExpiredCredentialsException("User credentials have expired for user: "
                    + token.getUsername(), e);
            }
            catch (Exception e) {
                // Must stay the last catch: any exception not matched above, unchecked ones thrown
                // inside the try included, ends up as a generic AuthenticationException.
                throw new AuthenticationException("Could not retrieve info from Crowd.", e);
            }

        }
        else {
            // Only UsernamePasswordToken is handled; any other token type is rejected with a
            // message naming both classes.
            throw new UnsupportedTokenException("Token of type " + authenticationToken.getClass().getName()
                + " is not " + "supported.  A "
                + UsernamePasswordToken.class.getName() + " is required.");
        }
    }

    @Override
    protected AuthorizationInfo doGetAuthorizationInfo(PrincipalCollection principals) {
        // The string form of the primary principal is the user id that Crowd is asked about.
        String userId = principals.getPrimaryPrincipal().toString();
        try {
            // Crowd's role names are copied into a HashSet, which drops duplicates, and become the
            // user's roles; no permissions are added here.
            return new SimpleAuthorizationInfo(new HashSet<String>(crowdClientHolder.getCrowdRoleManager()
                .getUsersRoles(userId)));
        }
        catch (RemoteException e) {
            log.debug("Exception while trying to retrieve user roles.", e);
        }
        catch (InvalidConfigurationException e) {
            log.debug("Exception while trying to retrieve user roles.", e);
        }
        catch (InvalidAuthorizationTokenException e) {
            log.debug("Exception while trying to retrieve user roles.", e);
        }
        catch (ObjectNotFoundException e) {
            log.debug("Exception while trying to retrieve user roles.", e);
        }
        catch (Exception e) {
            log.debug("Exception while trying to retrieve user roles.", e);
        }
        // Every failure is logged only at debug level and ends up here. AuthorizingRealm treats a
        // null result as no roles and no permissions, so this realm's role and permission checks
        // then fail for the user.
        return null;
    }

}
