/*
 * Configures the OAuth2 authorization server on top of Spring Boot's default configuration and
 * changes how tokens are issued. The constructor passes its collaborators to the parent unchanged.
 * configure runs the parent's endpoint setup and then changes two settings on the same configurer:
 * refresh tokens are not reused, and the nested enhancer is installed. The enhancer copies each
 * issued access token and adds the user's authority names and login name to its additional
 * information.
 */
package net.rendalia;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.ObjectProvider;
import org.springframework.boot.autoconfigure.security.oauth2.authserver.AuthorizationServerProperties;
import org.springframework.boot.autoconfigure.security.oauth2.authserver.OAuth2AuthorizationServerConfiguration;
import org.springframework.context.annotation.Configuration;
import org.springframework.security.authentication.AuthenticationManager;
import org.springframework.security.core.GrantedAuthority;
import org.springframework.security.oauth2.common.DefaultOAuth2AccessToken;
import org.springframework.security.oauth2.common.OAuth2AccessToken;
import org.springframework.security.oauth2.config.annotation.web.configuration.EnableAuthorizationServer;
import org.springframework.security.oauth2.config.annotation.web.configurers.AuthorizationServerEndpointsConfigurer;
import org.springframework.security.oauth2.provider.OAuth2Authentication;
import org.springframework.security.oauth2.provider.client.BaseClientDetails;
import org.springframework.security.oauth2.provider.token.AccessTokenConverter;
import org.springframework.security.oauth2.provider.token.TokenEnhancer;
import org.springframework.security.oauth2.provider.token.TokenStore;

@Configuration
@EnableAuthorizationServer
public class AuthorizationServerConfig
        extends OAuth2AuthorizationServerConfiguration {

    public AuthorizationServerConfig(
            BaseClientDetails details,
            AuthenticationManager authenticationManager,
            ObjectProvider<TokenStore> tokenStore,
            ObjectProvider<AccessTokenConverter> tokenConverter,
            AuthorizationServerProperties properties) {
        super(details, authenticationManager, tokenStore, tokenConverter, properties);
    }

    @Override
    public void configure(AuthorizationServerEndpointsConfigurer endpoints) throws Exception {
        // The parent wires the authentication manager, token store and converter into the
        // endpoints; the two calls below adjust that same configurer afterwards.
        super.configure(endpoints);
        // With reuse off, each refresh request returns a new refresh token instead of handing back
        // the old one.
        endpoints.reuseRefreshTokens(false);
        endpoints.tokenEnhancer(new AuthoritiesTokenEnhancer());
    }

    // Adds the user's authorities and name to the token's additional information
    static class AuthoritiesTokenEnhancer implements TokenEnhancer {
        @Override
        public OAuth2AccessToken enhance(OAuth2AccessToken accessToken, OAuth2Authentication authentication) {
            // Works on a copy, so the incoming token object is left as it was.
            DefaultOAuth2AccessToken token = new DefaultOAuth2AccessToken(accessToken);
            addAuthorities(token, authentication);
            return token;
        }

        private void addAuthorities(DefaultOAuth2AccessToken token, OAuth2Authentication authentication) {
            // Starts from a copy of the existing extra entries so they are kept; any earlier
            // "authorities" or "username" entry is replaced below.
            Map<String, Object> addons = new HashMap<>(token.getAdditionalInformation());

            // Authorities ROLE_ADMIN and ROLE_USER become the list ["ROLE_ADMIN", "ROLE_USER"].
            List<String> roles = authentication.getAuthorities().stream()
                    .map(GrantedAuthority::getAuthority)
                    .collect(Collectors.toList());

            addons.put("authorities", roles);
            addons.put("username", authentication.getName());
            token.setAdditionalInformation(addons);
        }
    }
}
